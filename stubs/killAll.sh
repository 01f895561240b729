#!/bin/bash
# STAND-IN (not part of the library) for the AutoIt kill-all program, which is a Windows
# executable: it takes the names of the programs to kill, as AutoIt.exeAu3 passes them, prints
# them and exits 0. The setting killall.path names this file.
echo "killAll $*"
exit 0
