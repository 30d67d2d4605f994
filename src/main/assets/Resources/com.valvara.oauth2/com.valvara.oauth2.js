// The com.valvara.oauth2 module adds nothing in JavaScript to its native module.
