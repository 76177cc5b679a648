package com.evnerix.togetherlol.bean;

public class MultFileBean {
}
