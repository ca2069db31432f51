package com.zalratra.imedicare.model;

public class MyAccount {
}
