// Stand-in for Mob's SMS-code SDK cn.smssdk.UserInterruptException (Mob's own repository, not
// reachable): the error data of a code request that the user cancelled. This stand-in never
// cancels, so it never reports one.
package cn.smssdk;

public class UserInterruptException extends Exception {
}
