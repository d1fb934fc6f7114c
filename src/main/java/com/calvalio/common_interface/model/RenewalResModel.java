/*
 * A renewal reply: the access key's new expiry in Unix seconds.
 */
package com.calvalio.common_interface.model;

import com.calvalio.base.model.BaseResModel;

public class RenewalResModel extends BaseResModel {

    public String expires;
}
