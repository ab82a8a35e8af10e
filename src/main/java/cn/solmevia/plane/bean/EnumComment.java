/*
 * Four comment kinds; their order fixes each constant's ordinal.
 */
package cn.solmevia.plane.bean;

/**
 * 评论的种类
 */
public enum EnumComment {
    BROTHER_COMMENT, USER_COMMENT, DYNAMIC_COMMENT, LEARN_COMMENT
}
