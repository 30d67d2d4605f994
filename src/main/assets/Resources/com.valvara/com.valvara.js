// The com.valvara module adds nothing in JavaScript to its native module.
