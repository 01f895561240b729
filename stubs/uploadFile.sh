#!/bin/bash
# STAND-IN (not part of the library) for the AutoIt upload program, which is a Windows
# executable: it takes the window title, the path box and button IDs and the file path, as
# WebElementKeyword.uploadFileAu3 passes them, prints them and exits 0. The setting
# uploadfile.au3.path names this file.
echo "uploadFile $*"
exit 0
