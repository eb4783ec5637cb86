/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.modules.components;

/** The component actions the SDK counts for its usage statistics. */
public enum ComponentActType {
    camera_action_faceing_back, camera_action_faceing_front, camera_action_take_picture
}
