/*
 * Contract for items that carry a suspension tag and decide whether it is shown.
 */
package com.gm.recovery.allphone.util.index;

public interface ISuspensionInterface {

    String getSuspensionTag();

    boolean isShowSuspension();
}
