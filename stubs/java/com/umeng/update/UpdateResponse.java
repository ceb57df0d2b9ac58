/*
 * Stand-in for Umeng's update check (com.umeng.update), which no registry here serves.
 */
package com.umeng.update;

/** What an update check found; the stand-in finds no update, so it hands none on. */
public class UpdateResponse {
}
