/*
 * Validates payment form fields: security codes of 3 or 4 digits, 11-digit numbers starting with
 * 1, 6-digit postal codes, and 15- or 18-character identity card numbers. The regex checks use
 * Matcher.matches, so the whole string must fit the pattern. Identity cards go through
 * checkIdCard, which checks length, digits, the embedded birth date via isValidBirthDate and, for
 * 18 characters, a weighted check character via verifyIdCheckSum; isValidIdCard accepts only
 * result 0. The date and checksum helpers take the locale from the CashierApp application context.
 */
package qunar.sdk.pay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValidationUtils {

    /**
     * Whole-string match, so "1234" passes while "12345" and "12a" fail.
     */
    public static boolean isDigits3To4(String cvv2Text) {
        Pattern pattern = Pattern.compile("[0-9]{3,4}");
        Matcher matcher = pattern.matcher(cvv2Text);
        return matcher.matches();
    }

    public static boolean isValidIdCard(String certificateNo) {
        return checkIdCard(certificateNo) == 0;
    }

    // 返回 0 表示合法；1 长度错误，2 日期错误，3 校验位错误，4 异常，5 非数字
    private static int checkIdCard(String aIdCard) {
        // Returns at the first failing check, so a card with both a bad date and a bad check
        // character reports only 2.
        int checkResult;
        try {
            // A null value also yields 1.
            if (aIdCard == null || (!(aIdCard.length() == 15) && !(aIdCard.length() == 18))) {
                checkResult = 1;
                return checkResult;
            }
            if (aIdCard.length() == 15) {
                if (!isNumeric(aIdCard)) {
                    checkResult = 5;
                    return checkResult;
                }
                // A 15-digit card holds a two-digit year at index 6 that is always read as 19xx;
                // "800101" at index 6 to 11 gives 1980-01-01. No check character is tested for
                // this length.
                String year = "19" + aIdCard.substring(6, 8);
                String month = aIdCard.substring(8, 10);
                String day = aIdCard.substring(10, 12);
                if (isValidBirthDate(year, month, day) == false) {
                    checkResult = 2;
                    return checkResult;
                }
            }
            if (aIdCard.length() == 18) {
                // Only the first 17 characters must be digits; the last may be a digit or x/X,
                // which verifyIdCheckSum compares.
                String numbers = aIdCard.substring(0, 17);
                if (!isNumeric(numbers)) {
                    checkResult = 5;
                    return checkResult;
                }
                // The 18-character form holds the full eight-digit date at index 6 to 13.
                String year = aIdCard.substring(6, 10);
                String month = aIdCard.substring(10, 12);
                String day = aIdCard.substring(12, 14);
                if (isValidBirthDate(year, month, day) == false) {
                    checkResult = 2;
                    return checkResult;
                }
                if (verifyIdCheckSum(aIdCard) == false) {
                    checkResult = 3;
                    return checkResult;
                }
            }

            checkResult = 0;
        } catch (Exception e) {
            // Any exception, including one thrown in the date or checksum helpers, maps to 4
            // instead of propagating.
            checkResult = 4;
        }
        return checkResult;
    }

    private static boolean isValidBirthDate(String year, String month, String day) {
        boolean isValid = false;
        String birthDay;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                CashierApp.getInstance().getmApplicationContext().getResources()
                        .getConfiguration().locale);
        try {
            birthDay = year + month + day;
            // Non-lenient parsing rejects impossible dates such as month 13 or February 30 instead
            // of rolling them over.
            sdf.setLenient(false);
            sdf.parse(birthDay);
        } catch (ParseException e) {
            return isValid;
        }

        int iYear = Integer.parseInt(year);
        // Years before 1850 or after the current year fail even when the date parses.
        if (iYear < 1850 || iYear > CalendarUtils.getCurrentCalendar().get(Calendar.YEAR)) {
            return isValid;
        }
        Calendar calendar = CalendarUtils.parseCalendar(year + "-" + month + "-" + day);
        // The date must be strictly before the current calendar, so a date later this year fails.
        isValid = calendar.before(CalendarUtils.getCurrentCalendar());

        return isValid;
    }

    private static boolean verifyIdCheckSum(String idCard) {
        boolean isValid = false;
        String idTail = idCard.substring(0, 17);
        String[] morethans10 = new String[]{"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};
        // Each of the first 17 digits is multiplied by the weight at the same index; the sum
        // modulo 11 picks the expected last character from morethans10, so a remainder of 2
        // expects "x".
        int[] idInt = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int total = 0;
        for (int i = 0; i < idInt.length; i++) {
            int tmp = Integer.parseInt(idTail.substring(i, i + 1));
            total += tmp * idInt[i];
        }
        String checkCode = morethans10[total % 11];
        idTail = idTail + checkCode;

        // The card is lowercased before comparing, so an upper-case X as the last character
        // matches too.
        if (idCard.toLowerCase(CashierApp.getInstance().getmApplicationContext().getResources()
                .getConfiguration().locale).equals(idTail)) {
            isValid = true;
        }
        return isValid;
    }

    private static boolean isNumeric(String str) {
        boolean isNum;
        try {
            Long.parseLong(str); // 是否全部为long类型的数字
            // Long.parseLong also accepts a leading + or -, which this first-character check
            // rejects.
            isNum = Character.isDigit(str.charAt(0));
        } catch (NumberFormatException e) {
            isNum = false;
        }
        return isNum;
    }

    public static boolean isValidPhone(String phoneText) {
        // 匹配模式为 11 位的以数字 1 开头的一串数字，中间不允许出现非数字的字符，比如空格等
        Pattern pattern = Pattern.compile("1\\d{10}");
        Matcher matcher = pattern.matcher(phoneText);
        return matcher.matches();
    }

    public static boolean isValidPostalCode(String postalCodeText) {
        // 必须是6位数字
        Pattern pattern = Pattern.compile("[0-9]{6}");
        Matcher matcher = pattern.matcher(postalCodeText);
        return matcher.matches();
    }
}
