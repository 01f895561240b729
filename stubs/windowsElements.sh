#!/bin/bash
# STAND-IN (not part of the library) for an AutoIt program that drives a Windows control, which
# is a Windows executable: it takes the control ID, the operation (click, input with its text,
# focus), as AutoIt.WindowsElements* pass them, prints them and exits 0.
echo "windowsElements $*"
exit 0
