// Stands in for the Actions "ibluz" device SDK's FM radio interface.
package com.actions.ibluz.manager;

import java.util.List;

public interface IRadioManager {

    void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener);

    void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener);

    void scan();

    void cancelScan();

    int getCurrentChannel();

    List<BluzManagerData.RadioEntry> getList();

    void select(int channel);

    void setBand(int band);

    void switchMute();
}
