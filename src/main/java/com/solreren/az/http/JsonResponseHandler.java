/*
 * Turns a JSON reply into a typed result for an anonymous subclass. The handler acts as its own
 * ParameterizedType, naming BaseResponse with the type argument the subclass supplies, so
 * JsonUtil.fromJson can build the envelope. Code 0 passes getData to the typed onSuccess; other
 * codes go to onFailure with the raw text.
 */
package com.solreren.az.http;

import com.solreren.az.bean.rn.base.BaseResponse;
import com.solreren.az.http.base.BaseResponseHandler;
import com.solreren.az.utils.JsonUtil;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonResponseHandler<T> extends BaseResponseHandler implements ParameterizedType {

    @Override
    public void onSuccess(int statusCode, String respond, Map<String, List<String>> headers) {
        super.onSuccess(statusCode, respond, headers);
        try {
            // Passes this as the target Type, meaning BaseResponse parameterized by the subclass's
            // type argument.
            BaseResponse data = (BaseResponse) JsonUtil.fromJson(respond, this);
            if (data != null) {
                if (data.getCode() == 0) {
                    // Unchecked cast: getData is not checked against T at this point.
                    onSuccess(data.getCode(),(T)data.getData(), headers);
                } else {
                    onFailure(data.getCode(), respond, null);
                }
            } else {
                // A null result is reported with the HTTP status and an empty message.
                parseError(statusCode, "", null);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Only JsonSyntaxException is caught here; the RuntimeException from
            // getActualTypeArguments would not be.
            parseError(-1, null, e);
        }
    }

    public void onSuccess(int statusCode,T data, Map<String, List<String>> headers){

    }

    @Override
    public Type[] getActualTypeArguments() {
        // For new JsonResponseHandler<Foo>(){} this is JsonResponseHandler<Foo>, giving [Foo]. For
        // a direct instance it is this class's own superclass, with no type argument to read.
        Type superType = this.getClass().getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("没传泛型,请带上{}...");
        } else {
            return ((ParameterizedType) superType).getActualTypeArguments();
        }
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return BaseResponse.class;
    }
}
