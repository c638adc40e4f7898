/*
 * Declares no fields, so Jackson binds any JSON object to an empty instance.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FlagShipCommodity {
}
