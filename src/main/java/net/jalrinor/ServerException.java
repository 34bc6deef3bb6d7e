/*
 * ApiException subtype for server-side failures; its one-argument constructor falls back to code
 * "-1".
 */
package net.jalrinor;

import app.model.ResBase;

/**
 * 服务器处理失败后的异常
 */
public class ServerException extends ApiException
{
    
    public ServerException(String code, String detail, ResBase errorInfo)
    {
        super(code, detail, errorInfo);
    }
    
    public ServerException(String detail)
    {
        super(detail);
    }
}
