// Stands in for the Actions "ibluz" device SDK's line-in (aux) interface.
package com.actions.ibluz.manager;

public interface IAuxManager {

    void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener);

    void mute();
}
