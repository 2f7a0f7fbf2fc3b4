/*
 * Empty base type that userPresenter extends; it adds no state or behaviour.
 */
package com.drasara.fatbird.app.presenter;

public class BasePresenter {
}
