// Stand-in for the console host: the owner of a managed object's updateable components.
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.HException;
import java.util.List;

public interface UpdatesOwner {

    List getUpdateableComponents() throws HException;

    Updater getUpdaterInstance();

    UpdateStyle getUpdateStyle();

    String getFullName();
}
