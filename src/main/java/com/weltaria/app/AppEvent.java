/*
 * Carries a message string and an optional result object as an event payload. The one-argument
 * constructor leaves result null.
 */
package com.weltaria.app;

/**
 * 状态事件
 *
 * Eventbus 基础状态事件
 */
public class AppEvent {
    private String messgae;
    private Object result;
    public AppEvent(String message){
        this.messgae = message;
    }
    public AppEvent(String message,Object result){
        this.messgae = message;
        this.result = result;
    }
    public String getMessgae(){
        return messgae;
    }
    public Object getResult(){
        return result;
    }
}
