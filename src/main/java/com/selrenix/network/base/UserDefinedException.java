/*
 * Unchecked exception that holds only a message; BaseErrorFilter reports one to Bugly on 401.
 */
package com.selrenix.network.base;

public class UserDefinedException extends RuntimeException{
    public UserDefinedException(String msg){
        super(msg);
    }
}
