package com.weltaria.app;

/**
 * 状态事件
 *
 * Eventbus 基础状态事件
 */
public class AppEvent {
    /**
     * The getter keeps the same spelling, so callers must use getMessgae.
     */
    private String messgae;
    private Object result;
    public AppEvent(String _messgae){
        this.messgae = _messgae;
    }
    /**
     * result stays null when the one-argument constructor is used.
     */
    public AppEvent(String _messgae,Object _object){
        this.messgae = _messgae;
        this.result = _object;
    }
    public String getMessgae(){
        return messgae;
    }
    public Object getResult(){
        return result;
    }
}
