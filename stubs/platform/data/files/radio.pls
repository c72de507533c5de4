[playlist]
File1={base}/stream.wav
Title1=Radio 012 News
Length1=-1
NumberOfEntries=1
Version=2
