package com.welvora.armrobot.adapter;

/**
 * Marks the classes that work with the arm's motion library (MainActivity, STLRenderer).
 */
public interface RSApiDefine {
}
