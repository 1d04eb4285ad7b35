/*
 * Result of UserFactory.validate: the validated user on success, or a message to show on failure.
 */
package com.calvotec.domain.factory;

import com.calvotec.entity.User;

public interface OnUserFactoryCallback {
    void onUserSuccess(User user);

    void onUserFailure(String message);
}
