package lifecolor;

/**
 * The list data of a swiped contents page (bravolor, idiom, chunjamun): the order the items are
 * shown in, which were shown, and where the user stands.
 */
public interface LifeColorManager {
    void setIsChangedList(boolean isChangedList);

    void setIsSeeingAll(boolean isSeeingAll);

    /**
     * Takes no arguments, so the implementation decides which order the rebuilt table gets.
     */
    void createListTable();

    int getOrderForCompare();

    /**
     * Maps a place in the current order to an item id, so the answer changes when the order does.
     */
    int getIdFromPosition(int position);

    void setNotiData(int id);

    void setShownData(int id, int shown);

    void setOrder(int order);
}
