/*
 * Single-method contract for objects that can be disposed of explicitly.
 */
package com.priterix.babyphotoeditor.imagetouch;

public interface IDisposable {
    void dispose();
}
