#!/usr/bin/env bash
# Stand-in for the audio device (these machines have none): a PulseAudio null sink as the
# default output and a 440 Hz sine source as the default input, reached by Java Sound through
# ALSA's "default" device (libasound2-plugins). Not a part of the program.
#
#   . stubs/audio-device.sh        starts it and exports XDG_RUNTIME_DIR and AUDIO_STUB_PID
#   kill "$AUDIO_STUB_PID"         stops it
export XDG_RUNTIME_DIR="${XDG_RUNTIME_DIR:-$(mktemp -d)}"
chmod 700 "$XDG_RUNTIME_DIR"
pulseaudio --daemonize=no --exit-idle-time=-1 -n --use-pid-file=no \
	--load=module-native-protocol-unix \
	--load="module-null-sink sink_name=nullsink" \
	--load="module-sine-source source_name=sine frequency=440" >/dev/null 2>&1 &
export AUDIO_STUB_PID=$!
for i in $(seq 1 50); do
	pactl info >/dev/null 2>&1 && break
	sleep 0.2
done
pactl set-default-sink nullsink
pactl set-default-source sine
