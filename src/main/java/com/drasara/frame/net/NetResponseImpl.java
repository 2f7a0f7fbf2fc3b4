/*
 * Receives network results through setData and cached copies through setDataCatch.
 */
package com.drasara.frame.net;

public interface NetResponseImpl {
    void setData(ResultData mResultData);
    void setDataCatch(ResultData mResultData);
}
