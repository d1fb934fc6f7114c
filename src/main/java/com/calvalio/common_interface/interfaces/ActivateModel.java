/*
 * Activates this device (bd_info).
 */
package com.calvalio.common_interface.interfaces;

/**
 * Supplies only the activate path; CommonRequestModel.request does the sending.
 */
public class ActivateModel extends CommonRequestModel {

    public ActivateModel() {
        super("/api/client/activate");
    }
}
