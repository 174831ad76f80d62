// Stand-in for TakePhoto's InvokeListener (com.jph.takephoto.permission), written from the app's calls.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/**
 * Asked before each pick; the call goes ahead only on GRANTED or NOT_NEED.
 */
public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
