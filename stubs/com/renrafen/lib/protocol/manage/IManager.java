// Stand-in for the maker's protocol library (com.renrafen.lib.protocol): a component that is
// started and stopped per argument (for example per report type).
package com.renrafen.lib.protocol.manage;

public interface IManager<T> {
    void startWork(T... args);

    void stopWork(T... args);

    boolean isWorking(T... args);
}
