// Stand-in for Mob's SMS-code SDK cn.smssdk.EventHandler (Mob's own repository, not reachable):
// registered with SMSSDK.registerEventHandler, it hears how a code request or check ended.
package cn.smssdk;

public class EventHandler {

    /**
     * event is SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, result
     * is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; on an error data is the Throwable.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
