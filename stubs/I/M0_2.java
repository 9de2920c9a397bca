// Stand-in for CameraX's stream specification: c.a() its stream use case.
package I;

public final class M0_2 {
    public final StreamUseCase c;

    public M0_2(long streamUseCase) {
        this.c = new StreamUseCase(streamUseCase);
    }

    public static final class StreamUseCase {
        private final long value;

        public StreamUseCase(long value) {
            this.value = value;
        }

        public Long a() {
            return value;
        }
    }
}
