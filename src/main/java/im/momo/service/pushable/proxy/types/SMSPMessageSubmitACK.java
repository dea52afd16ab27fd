package im.momo.service.pushable.proxy.types;

/**
 * 消息提交应答
 * 
 */
public class SMSPMessageSubmitACK extends SMSPBasicACK {

}
