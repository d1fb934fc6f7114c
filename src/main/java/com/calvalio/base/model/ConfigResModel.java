/*
 * A config reply: the request lines, the timeout in milliseconds and how often a request may
 * switch to the next line.
 */
package com.calvalio.base.model;

import java.util.List;

public class ConfigResModel extends BaseResModel {

    public List<String> net_list;

    public int timeout;

    public int switch_times;
}
