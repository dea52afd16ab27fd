package im.momo.service.pushable.proxy.types;

/**
 * 数据类型标示
 * 
 */
public interface SMSPType {

}
