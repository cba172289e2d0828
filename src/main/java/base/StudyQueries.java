package base;

/**
 * The ends of the study-list queries over a contents table: the items seen on the screen, those
 * answered right (9999) or wrong (10000), and the bookmarked ones.
 */
public class StudyQueries {

    public static String getStudyQuery(String table, boolean isRandom) {
        return "JOIN tb_list ON " + table + ".id = tb_list.id\nWHERE tb_list.shown = 1" + order(isRandom);
    }

    public static String getStudyForCategoryQuery(String table, int category, boolean isRandom) {
        if (category == 9999 || category == 10000) {
            return "JOIN tb_study ON " + table + ".id = tb_study.id\nWHERE tb_study.isCorrect = " + (category == 9999 ? 1 : 0) + order(isRandom);
        }
        return getStudyQuery(table, isRandom);
    }

    public static String getStudyForBookmarkQuery(String table, boolean isRandom) {
        return "JOIN tb_bookmark ON " + table + ".id = tb_bookmark.id\nWHERE tb_bookmark.isBookmark = 1" + order(isRandom);
    }

    private static String order(boolean isRandom) {
        return isRandom ? "\nORDER BY RANDOM()" : "";
    }
}
