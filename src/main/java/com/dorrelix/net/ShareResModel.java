/*
 * The share settings reply of ShareConstant.SHARE, as SharePresenter applies and saves it.
 */
package com.dorrelix.net;

import com.calvalio.base.model.BaseResModel;

public class ShareResModel extends BaseResModel {
}
