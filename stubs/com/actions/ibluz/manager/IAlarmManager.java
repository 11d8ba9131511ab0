// Stands in for the Actions "ibluz" device SDK's alarm interface.
package com.actions.ibluz.manager;

import java.util.List;

public interface IAlarmManager {

    void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener);

    List<BluzManagerData.AlarmEntry> getList();

    List<BluzManagerData.FolderEntry> getRingFolderList();

    List<BluzManagerData.RingEntry> getRingList();

    void set(BluzManagerData.AlarmEntry entry);

    void remove(BluzManagerData.AlarmEntry entry);

    void removeAll();

    void snooze();

    void off();
}
