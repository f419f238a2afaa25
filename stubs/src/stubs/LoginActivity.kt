// Stands in for the uxlib sign-in screen it.aruba.mobile.uxlib.loginUx.LoginActivity, which another
// branch brings in (issue 12, J38): only so that QrcodeAccessActivity builds and can hand the QR-code
// access over to it. Delete this file when that LoginActivity is merged (its own path is kept out of the build).
package it.aruba.mobile.uxlib.loginUx

import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity()
