/*
 * Keeps one shared registry of observers, each keyed by the hash code of the object that
 * registered it, and broadcasts a change to every observer but the sender's own. Being an observer
 * itself, the manager rebroadcasts any change it receives.
 */
package cn.garvidor.school.receiver.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferDataChangeManager implements TransferDataChangeSubject,
        TransferDataChangeObserver {
    private static TransferDataChangeManager mInstance;
    private Map<Integer, TransferDataChangeObserver> observers;

    private TransferDataChangeManager() {
        super();
        observers = new ConcurrentHashMap<>();
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static TransferDataChangeManager getInstance() {
        if (mInstance == null) {
            synchronized (TransferDataChangeManager.class) {
                if (mInstance == null) {
                    mInstance = new TransferDataChangeManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void addDataChangeObserver(Object object, TransferDataChangeObserver observer) {

        // First registration wins: adding again with an object of equal hash code keeps the
        // earlier observer instead of replacing it.
        if (!this.observers.keySet().contains(object.hashCode())) {
            this.observers.put(object.hashCode(), observer);
        }
    }

    @Override
    public void removeDataChangeObserver(Object object) {
        if (this.observers != null && this.observers.keySet().contains(object.hashCode())) {
            this.observers.remove(object.hashCode());
        }
    }

    @Override
    public void notifyDataChangeObserver(Object object) {
        if (this.observers != null && this.observers.size() > 0) {
            // Notify every observer except the one registered under the sender's hash code
            for (Integer key : this.observers.keySet()) {
                if (object.hashCode() != key && this.observers.get(key) != null) {
                    this.observers.get(key)
                            .updateDataChangeStatus(object);
                }
            }
        }
    }

    @Override
    public void updateDataChangeStatus(Object object) {
        notifyDataChangeObserver(object);
    }
}
