/*
 * Contract for registering, removing and notifying observers, each tracked by an owner object.
 */
package cn.garvidor.school.receiver.cache;

public interface TransferDataChangeSubject {

    void addDataChangeObserver(Object object, TransferDataChangeObserver dataChangeObserver);

    void removeDataChangeObserver(Object object);

    void notifyDataChangeObserver(Object object);
}
