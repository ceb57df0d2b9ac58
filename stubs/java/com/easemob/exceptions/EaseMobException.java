/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: a failed chat
 * call.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
