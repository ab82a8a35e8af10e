package cn.solmevia.plane.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks mainland resident ID numbers.
 */
public class IdcardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 15 digits with a yyMMdd birth date (19yy), or 17 digits with a yyyyMMdd birth date plus the
     * check digit (0-9 or X).
     */
    public static boolean validateCard(String idCard) {
        String card = idCard.trim();
        if (card.matches("\\d{15}")) {
            return isBirthDate("19" + card.substring(6, 12));
        }
        if (!card.matches("\\d{17}[0-9xX]") || !isBirthDate(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    /**
     * A real day from 1900 on and not in the future.
     */
    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return yyyyMMdd.compareTo("1900") >= 0 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
