/*
 * Contract that maps a Bind value to a Component, which may be null, and injects into that value.
 */
package com.zalvono.dschat.injection.component.provider

interface IComponentProvider<Bind, Component> {
    fun getComponent(bind: Bind): Component?
    fun injectComponentTo(bind: Bind)
}
