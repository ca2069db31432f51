package com.zalratra.imedicare.model;
public interface ResultCallback2 {}
