package net.jalrinor;

import app.model.ResBase;

/**
 * The exception the presenter hooks receive: a failed answer of the server (with the parsed
 * response) or a request that got no usable answer (response null).
 */
public class ApiException2 extends ApiException
{
    public ApiException2(String code, String detail)
    {
        super(code, detail);
    }

    public ApiException2(String code, String detail, ResBase errorInfo)
    {
        super(code, detail, errorInfo);
    }

    public String getErrorMessage()
    {
        return getDetail();
    }

    public ResBase getResponse()
    {
        return getErrorInfo();
    }

    public ResBase getResult()
    {
        return getErrorInfo();
    }
}
