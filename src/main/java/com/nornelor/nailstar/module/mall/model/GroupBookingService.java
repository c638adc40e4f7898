package com.nornelor.nailstar.module.mall.model;

public class GroupBookingService {
}
