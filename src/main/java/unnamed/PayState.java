/*
 * One process-wide flag that ReadPresenter.payChapter sends as the vip query parameter.
 */
package unnamed;

public class PayState {
    /** true: the chapter is paid through the VIP membership. */
    public static boolean paid;
}
