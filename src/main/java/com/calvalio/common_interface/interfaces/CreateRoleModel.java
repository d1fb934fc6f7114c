/*
 * Reports a created role (role, role_id).
 */
package com.calvalio.common_interface.interfaces;

public class CreateRoleModel extends CommonRequestModel {

    public CreateRoleModel() {
        super("/api/client/role.create");
    }
}
