/*
 * Runtime exception that carries a string error code, a detail message that is also the exception
 * message, an optional server response object and a silent flag. The one-argument constructor uses
 * the default code, and toString prints the code and detail together.
 */
package net.jalrinor;

import app.model.ResBase;

/**
 * 带错误码和错误详情的异常
 */
public class ApiException extends RuntimeException
{
    protected String code;
    protected String detail;
    /**
     * Code used when only a detail message is given.
     */
    protected static final String DEFAULT_CODE = "-1";
    protected ResBase errorInfo;
    /**
     * Defaults to false; this class only stores and returns it.
     */
    protected boolean silent;
    
    /**
     * 构建一个未知的错误
     * 
     * @param detail 错误详情
     */
    public ApiException(String detail)
    {
        super(detail);
        this.code = DEFAULT_CODE;
        this.detail = detail;
    }
    
    public ApiException(String code, String detail)
    {
        super(detail);
        this.code = code;
        this.detail = detail;
    }
    
    public ApiException(String code, String detail, ResBase errorInfo)
    {
        super(detail);
        this.code = code;
        this.detail = detail;
        this.errorInfo = errorInfo;
    }
    
    public ResBase getErrorInfo()
    {
        return errorInfo;
    }
    
    public void setErrorInfo(ResBase errorInfo)
    {
        this.errorInfo = errorInfo;
    }
    
    public String getCode()
    {
        return code;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }
    
    public String getDetail()
    {
        return detail;
    }
    
    public void setDetail(String detail)
    {
        this.detail = detail;
    }
    
    public void setSilent(boolean silent){this.silent = silent;}
    
    public boolean isSilent(){return silent;}
    
    @Override
    public String toString()
    {
        // Example: code "-1" with detail "timeout" prints "code=-1, msg=timeout".
        return String.format("code=%s, msg=%s", code, detail);
    }
}
