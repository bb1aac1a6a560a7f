/*
 * Declares no methods of its own, so it adds nothing beyond what MvpView already requires.
 */
package com.zalvono.dschat.ui.mvpview;

public interface CropMvpView extends MvpView {

}
