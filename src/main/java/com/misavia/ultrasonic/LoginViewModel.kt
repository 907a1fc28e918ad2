/*
 * Holds the login PIN pad's state as a StateFlow, mirroring the ROS connection status and starting
 * a connection at creation when none exists. Digit, clear and backspace edit the PIN and reset the
 * wrong-PIN flag. Submit looks up a role for the PIN and either requests navigation or empties the
 * PIN and raises error flags. The screen must call the handled callbacks to reset those flags.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    /**
     * The status is read synchronously so the first emitted state is right before the collector
     * below delivers anything.
     */
    private val _uiState = MutableStateFlow(
        LoginUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED
                               else Ros.Status.CONNECTING
        )
    )
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    init {
        // 监听连接状态变化
        viewModelScope.launch {
            RosRepository.status.collect { status ->
                _uiState.update { it.copy(rosStatus = status) }
            }
        }
        // 自动连接
        if (!RosRepository.isConnected()) {
            RosRepository.connect()
        }
    }

    // 点击数字键
    fun onDigit(d: String) {
        val current = _uiState.value.pin
        // For example, with a maximum of 4 and PIN "1234", a fifth digit is ignored.
        if (current.length >= ConfigRepository.maxPinLength) return
        _uiState.update { it.copy(pin = current + d, wrongPin = false) }
    }

    // 清空
    fun onClear() {
        _uiState.update { it.copy(pin = "", wrongPin = false) }
    }

    // 退格
    fun onBackspace() {
        _uiState.update {
            val newPin = if (it.pin.isNotEmpty()) it.pin.dropLast(1) else it.pin
            it.copy(pin = newPin, wrongPin = false)
        }
    }

    // 切换显示/隐藏密码
    fun onToggleMask() {
        _uiState.update { it.copy(masked = !it.masked) }
    }

    // 提交密码
    fun onSubmit() {
        val role = ConfigRepository.roleForPin(_uiState.value.pin)
        // The role is stored even when it is null, so a wrong PIN also passes null here.
        ConfigRepository.setCurrentRole(role)

        _uiState.update {
            if (role != null) {
                it.copy(navigateTo = role)
            } else {
                // wrongPin stays true until the next edit, while shakeError stays true until
                // onShakeHandled.
                it.copy(pin = "", wrongPin = true, shakeError = true)
            }
        }
    }

    // 处理导航完成
    fun onNavigationHandled() {
        // navigateTo is a one-shot event; it must be cleared after navigating or the screen
        // would navigate again.
        _uiState.update { it.copy(navigateTo = null) }
    }

    // 处理抖动动画完成
    fun onShakeHandled() {
        _uiState.update { it.copy(shakeError = false) }
    }
}
