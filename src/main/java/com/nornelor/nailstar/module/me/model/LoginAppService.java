package com.nornelor.nailstar.module.me.model;

public class LoginAppService {
}
