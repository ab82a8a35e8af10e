/*
 * Event carrying a post's id and whether its like was withdrawn.
 */
package cn.solmevia.plane.bean;

/**
 * 点赞或取消点赞后通知动态列表
 */
public class BusUserLike {
    public boolean isCancelLike;
    public int id;
}
