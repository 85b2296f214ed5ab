/*
 * Callback receiving the object whose data changed, from a subject's broadcast.
 */
package cn.garvidor.school.receiver.cache;

public interface TransferDataChangeObserver {
    void updateDataChangeStatus(Object object);
}
